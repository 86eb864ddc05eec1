package com.evlenix.drawer;

/**
 * One drawer row: the product type's name, the address of its icon and its type id.
 */
public class DrawerItem {
    String ItemName;
    String icon;
    int typeId;

    public DrawerItem(String itemName, String icon, int typeId) {
        this.ItemName = itemName;
        this.icon = icon;
        this.typeId = typeId;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getIcon() {
        return icon;
    }

    public int getTypeId() {
        return typeId;
    }
}
