package fr.tf1.player.scte35.decoder;

public final class R {

    private R() { }
}
