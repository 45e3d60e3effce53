// Stand-in for Minecraft 1.20.1's InteractionResult (host API, not rebuilt): outcome of a use action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public static InteractionResult m_19078_(boolean clientSide) { // sidedSuccess
        return clientSide ? SUCCESS : CONSUME;
    }

    // True when the action happened (later handlers are skipped).
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
