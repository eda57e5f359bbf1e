package fr.tf1.player.api.ad;

/**
 * The ad being played: its slot, its place in the slot and how far it has played.
 */
public interface AdvertSpotItem {
    AdSlot getSlot();

    int getSlotIndex();

    int getSpotIndex();

    AdvertSpot getSpot();

    Long getSpotProgressInMs();

    String getCreativeId();
}
