package fr.tf1.player.adpause;

import fr.tf1.player.api.ad.AdPauseItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Items and the callback are set as the implementer and its callers type them.
 */
public interface AdPauseManager {

    AdPauseItem getItem();

    void setItems(List<AdPauseItem> items);

    void setCallback(Function0<Unit> callback);

    void reset();
}
