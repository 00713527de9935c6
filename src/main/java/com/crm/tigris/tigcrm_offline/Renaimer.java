/*
 * Replaces fixed label words in a string with the configurable names from Constantss, one word
 * after another.
 */
package com.crm.tigris.tigcrm_offline;

public class Renaimer {

    public static String iPWRenamimer(String word){
        return word.replace("Invoice",Constantss.INVOICE_NAME).replace("Quote",Constantss.QUOTATION_NAME).replace("Quation",Constantss.QUOTATION_NAME).replace("payment",Constantss.PAYMENT_NAME).replace("paymet",Constantss.PAYMENT_NAME);
    }
}
