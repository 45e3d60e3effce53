// Stand-in for Minecraft 1.20.1's BookViewScreen (host, not rebuilt): a written book's title, author and pages, one page at a time.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class BookViewScreen extends Screen {
    private final String author;
    // Each page, from its JSON text component.
    private final List<Component> pages = new ArrayList<>();
    private int page;

    /**
     * Takes the book's item stack directly, while the game's BookViewScreen takes a BookAccess
     * built from the item.
     */
    public BookViewScreen(ItemStack book) {
        super(Component.m_237113_(book.m_41782_() ? book.m_41783_().m_128461_("title") : ""));
        CompoundTag tag = book.m_41782_() ? book.m_41783_() : new CompoundTag();
        this.author = tag.m_128461_("author");
        if (tag.m_128423_("pages") instanceof ListTag list) {
            for (Tag page : list) {
                pages.add(page instanceof StringTag text ? fromJson(JsonParser.parseString(text.value())) : Component.m_237113_(""));
            }
        }
    }

    // The page's links (text with a change-page click event) are buttons here, as clicking them turns the book there.
    @Override
    protected void m_7856_() { // init
        if (page < pages.size()) {
            addLinks(pages.get(page));
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Previous Page"), b -> turn(-1)).m_252987_(f_96543_ / 2 - 100, 160, 60, 20).m_253136_())
                .f_93624_ = page > 0;
        m_142416_(Button.m_253074_(Component.m_237113_("Next Page"), b -> turn(1)).m_252987_(f_96543_ / 2 + 40, 160, 60, 20).m_253136_())
                .f_93624_ = page < pages.size() - 1;
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> onClose()).m_252987_(f_96543_ / 2 - 100, 196, 200, 20).m_253136_());
    }

    private void addLinks(Component component) {
        if (!(component instanceof MutableComponent part)) {
            return;
        }
        ClickEvent click = part.style().clickEvent();
        if (click != null && click.action() == ClickEvent.Action.CHANGE_PAGE) {
            int target = Integer.parseInt(click.value()) - 1;
            m_142416_(Button.m_253074_(Component.m_237113_(part.getString()), b -> turn(target - page))
                    .m_252987_(f_96543_ / 2 - 58, 36, 116, 9).m_253136_()).f_93623_ = target >= 0 && target < pages.size();
        }
        part.siblings().forEach(this::addLinks);
    }

    // A page's JSON text component back to a component: its text, page link and appended parts (colours are not drawn here).
    private static MutableComponent fromJson(JsonElement tree) {
        if (!tree.isJsonObject()) {
            return Component.m_237113_(tree.getAsString());
        }
        JsonObject json = tree.getAsJsonObject();
        MutableComponent component = Component.m_237113_(json.has("text") ? json.get("text").getAsString() : "");
        if (json.has("clickEvent")) {
            JsonObject click = json.getAsJsonObject("clickEvent");
            for (ClickEvent.Action action : ClickEvent.Action.values()) {
                if (action.jsonName().equals(click.get("action").getAsString())) {
                    component.m_130938_(style -> style.m_131142_(new ClickEvent(action, click.get("value").getAsString())));
                }
            }
        }
        if (json.has("extra")) {
            json.getAsJsonArray("extra").forEach(part -> component.m_7220_(fromJson(part)));
        }
        return component;
    }

    private void turn(int by) {
        page += by;
        init(f_96541_, f_96543_, f_96544_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        m_280273_(graphics);
        // Title and author are drawn on the page view here; the game's reading screen shows
        // neither, only the page indicator and the page text.
        graphics.m_280137_(f_96547_, title.getString(), f_96543_ / 2, 2, 0xFFFFFF);
        graphics.m_280137_(f_96547_, "by " + author, f_96543_ / 2, 12, 0xA0A0A0);
        graphics.m_280137_(f_96547_, "Page " + (page + 1) + " of " + Math.max(1, pages.size()), f_96543_ / 2, 24, 0x000000);
        if (page < pages.size()) {
            // Lines break only at newline characters in this stub, whereas the game wraps each
            // page's text to the page width with the font.
            String[] lines = pages.get(page).getString().split("\n");
            for (int i = 0; i < lines.length; i++) {
                graphics.m_280056_(f_96547_, lines[i], f_96543_ / 2 - 58, 36 + i * 9, 0x000000, false);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
