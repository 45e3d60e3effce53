// Stand-in for brigadier's Message (host API, not rebuilt): text of a command feedback or error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
