/*
 * An item subclass that adds nothing beyond the properties it is given.
 */
package com.example.examplemod;

import net.minecraft.world.item.Item;

public class SwordFragmentItem extends Item {
    public SwordFragmentItem(Properties properties) {
        super(properties);
    }
}
