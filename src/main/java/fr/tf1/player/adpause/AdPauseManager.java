package fr.tf1.player.adpause;

import fr.tf1.player.api.ad.AdPauseItem;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Items and the callback are set through raw List and Kotlin Function0 parameters.
 */
public interface AdPauseManager {

    AdPauseItem getItem();

    void setItems(List items);

    void setCallback(Function0 callback);

    void reset();
}
