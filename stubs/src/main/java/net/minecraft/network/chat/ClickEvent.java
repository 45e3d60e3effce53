// Stand-in for Minecraft 1.20.1's ClickEvent (host API, not rebuilt): an action and its value on clicked text.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action action() {
        return action;
    }

    public String value() {
        return value;
    }

    public enum Action {
        CHANGE_PAGE("change_page");

        private final String jsonName;

        Action(String jsonName) {
            this.jsonName = jsonName;
        }

        public String jsonName() {
            return jsonName;
        }
    }
}
