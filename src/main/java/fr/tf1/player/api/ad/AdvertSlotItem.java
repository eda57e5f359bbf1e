package fr.tf1.player.api.ad;

/**
 * The ad slot being played, and its index among the content's slots.
 */
public interface AdvertSlotItem {
    AdSlot getSlot();

    int getSlotIndex();
}
