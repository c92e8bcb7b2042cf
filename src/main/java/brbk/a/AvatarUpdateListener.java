package brbk.a;

import java.io.IOException;

import app.cleanup.Bootstrap;
import app.game.main.GameMidlet;

import brbk.game.Packet;
import brbk.game.PacketSender;

/**
 * Asks the server for the avatar data that is missing or out of date; each request is a packet,
 * and the hub hands each answer to the matching save method of AvatarStore.
 */
public final class AvatarUpdateListener {
    /**
     * Created on the first getInstance call and cleared by cleanup, so the next getInstance builds
     * a new instance.
     */
    private static AvatarUpdateListener instance;

    public static AvatarUpdateListener getInstance() {
        if (instance == null) {
            instance = new AvatarUpdateListener();
            Bootstrap.release(38, -80, 0);
        }
        return instance;
    }

    /**
     * Only this request carries a payload, the image id written as a two-byte short.
     */
    public void requestImage(short id) {
        Packet packet = new Packet(PacketSender.AVATAR_IMAGE);
        try {
            packet.output().writeShort(id);
        } catch (IOException e) {
        }
        GameMidlet.getNetwork().send(packet);
    }

    /**
     * This and the requests below send an empty packet, so the packet type alone tells the server
     * which section to send.
     */
    public void requestImageParts() {
        GameMidlet.getNetwork().send(new Packet(PacketSender.AVATAR_IMAGE_PARTS));
    }

    public void requestParts() {
        GameMidlet.getNetwork().send(new Packet(PacketSender.AVATAR_PARTS));
    }

    public void requestItemInfos() {
        GameMidlet.getNetwork().send(new Packet(PacketSender.AVATAR_ITEM_INFOS));
    }

    public void requestMapItemTypes() {
        GameMidlet.getNetwork().send(new Packet(PacketSender.AVATAR_MAP_ITEM_TYPES));
    }

    public void requestMapTypes() {
        GameMidlet.getNetwork().send(new Packet(PacketSender.AVATAR_MAP_TYPES));
    }

    public static void cleanup() {
        instance = null;
    }
}
