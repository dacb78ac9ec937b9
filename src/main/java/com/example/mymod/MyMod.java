package com.example.mymod;

import com.example.mymod.networking.ModMessages;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's start: registers its items on the mod bus and opens its network channel. */
@Mod(MyMod.MOD_ID)
public final class MyMod {
    public static final String MOD_ID = "fantasyweapons";
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    /** Worn in the feet slot, these boots are what lets the player take the Yukong air steps. */
    public static final RegistryObject<Item> YUKONG_BOOTS = ITEMS.register("yukong_boots",
            () -> new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));

    public MyMod() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModMessages.register();
    }
}
