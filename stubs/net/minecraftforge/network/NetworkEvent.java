// Stand-in for Forge's NetworkEvent: the context a packet handler gets.
package net.minecraftforge.network;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private boolean packetHandled;

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
