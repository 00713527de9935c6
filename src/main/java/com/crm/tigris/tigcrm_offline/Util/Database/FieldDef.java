package com.crm.tigris.tigcrm_offline.Util.Database;

/**
 * One column of a table in the dbvalues.json asset schema: its name and its SQLite type.
 */
public class FieldDef {
    private final String fieldname;
    private final String fieldtype;

    public FieldDef(String fieldname, String fieldtype) {
        this.fieldname = fieldname;
        this.fieldtype = fieldtype;
    }

    public String getFieldname() {
        return fieldname;
    }
}
