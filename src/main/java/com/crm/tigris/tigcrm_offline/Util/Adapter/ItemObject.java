package com.crm.tigris.tigcrm_offline.Util.Adapter;

/**
 * One gallery picture: its name (the image URL) and the drawable shown with it.
 */
public class ItemObject {
    private String name;
    private int photo;

    public ItemObject(String name, int photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }
}
