// Stand-in for Forge 47's ParallelDispatchEvent (host API, not rebuilt): a setup event whose work runs after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    // Queued, then run on the main thread by runEnqueuedWork() once every listener has seen the event.
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.work.add(runnable);
        this.futures.add(future);
        return future;
    }

    // Host hook: the start calls this right after posting the event; work runs in the order it was queued.
    public void runEnqueuedWork() {
        for (int i = 0; i < this.work.size(); i++) {
            try {
                this.work.get(i).run();
                this.futures.get(i).complete(null);
            } catch (RuntimeException e) {
                this.futures.get(i).completeExceptionally(e);
                throw e;
            }
        }
        this.work.clear();
        this.futures.clear();
    }
}
