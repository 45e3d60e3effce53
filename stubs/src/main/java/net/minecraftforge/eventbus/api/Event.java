// Stand-in for Forge 47's eventbus Event (host API, not rebuilt): base of every event, with cancelling.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public Event() {
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }

    public boolean isCanceled() {
        return this.canceled;
    }
}
