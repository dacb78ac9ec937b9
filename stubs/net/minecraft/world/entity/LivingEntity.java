// Stand-in for Minecraft 1.20.1: only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final AttributeInstance knockbackResistance = new AttributeInstance(Attributes.f_22278_);
    private float health = 20.0F;
    public float f_20900_;
    public float f_20902_;
    public boolean f_20899_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = health; }
    @Override public boolean m_6084_() { return health > 0.0F; }
    public boolean m_5803_() { return sleeping; }
    public boolean m_6147_() { return climbing; }
    public boolean m_21255_() { return gliding; }

    public AttributeInstance m_21051_(Attribute attribute) {
        // Other attributes give null here; the game's player also has instances such as movement
        // speed.
        return attribute == Attributes.f_22278_ ? knockbackResistance : null;
    }

    /** One tick of the game's travel: water, a jump from the ground, the move, gravity and drag. */
    public void travel() {
        wasTouchingWater = m_9236_().inWater(m_20191_());
        if (wasTouchingWater) {
            f_19789_ = 0.0F;
        }
        if (f_20899_ && m_20096_()) {
            m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        }
        double friction = m_20096_() ? 0.546 : 0.91;
        // f_20900_ and f_20902_ are never read, so walking input moves nothing, unlike the game's
        // travel.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double gravity = m_20068_() ? 0.0 : wasTouchingWater ? 0.005 : 0.08;
        if (wasTouchingWater) {
            m_20334_(v.f_82479_ * 0.8, v.f_82480_ * 0.8 - gravity, v.f_82481_ * 0.8);
        } else {
            m_20334_(v.f_82479_ * friction, (v.f_82480_ - gravity) * 0.98, v.f_82481_ * friction);
        }
    }

    /** Forge's fall event may change the distance; only the server deals the damage. */
    @Override
    protected void causeFallDamage(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance, 1.0F);
        if (MinecraftForge.EVENT_BUS.post(event) || m_9236_().f_46443_) {
            return;
        }
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) {
            // Health drops by the raw amount; the game's hurt would apply armour and enchantment
            // reductions.
            health = Math.max(0.0F, health - damage);
            if (health == 0.0F) {
                die();
            }
        }
    }

    public void die() {
        health = 0.0F;
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }
}
