/*
 * A FileProvider subclass with no added behaviour.
 */
package com.crm.tigris.tigcrm_offline;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
