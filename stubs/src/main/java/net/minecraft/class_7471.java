package net.minecraft;

// Stand-in for Minecraft's SignedMessage (network/message/SignedMessage): a chat line as the player typed it.
public record class_7471(String content) {
    public String method_44862() { return content; } // getSignedContent
}
