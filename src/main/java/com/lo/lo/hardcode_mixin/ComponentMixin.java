/*
 * Intercepts the creation of literal components. When AutoKeyManager yields a key, it returns a
 * translatable component instead, with the original text as its fallback, so hardcoded strings
 * resolve through the language files.
 */
package com.lo.lo.hardcode_mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Component.class)
public interface ComponentMixin {
    @Inject(method = "literal", at = @At("HEAD"), cancellable = true)
    private static void onLiteralCreate(String text, CallbackInfoReturnable<MutableComponent> cir) {
        String translationKey = AutoKeyManager.processHardcodedText(text);
        if (translationKey != null) {
            MutableComponent translatableComp =
                    MutableComponent.m_237204_(new TranslatableContents(translationKey, text, TranslatableContents.f_237494_));
            // Setting the return value cancels the original method; a null key leaves the literal
            // untouched.
            cir.setReturnValue(translatableComp);
        }
    }
}
