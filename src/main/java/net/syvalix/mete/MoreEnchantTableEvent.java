/*
 * Declares the mod entry point with its id and a shared logger; the constructor registers nothing,
 * so all behaviour comes from the enchanting menu mixin posting events.
 */
package net.syvalix.mete;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(MoreEnchantTableEvent.MODID)
public class MoreEnchantTableEvent {
    public static final String MODID = "more_enchant_table_event";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MoreEnchantTableEvent(IEventBus modEventBus, ModContainer modContainer) {
    }
}
