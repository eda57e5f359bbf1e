package com.zentatix.lib.consent.models.json.privacy;

import org.json.JSONObject;

/**
 * "customisation" of the privacy configuration: the colours of the content and of the buttons.
 */
public class Customisation {
    private final JSONObject json;

    public Customisation(JSONObject json) {
        this.json = json;
    }

    public Content getContent() {
        JSONObject content = json.optJSONObject("content");
        return content == null ? null : new Content(content);
    }

    public Button getButton() {
        JSONObject button = json.optJSONObject("button");
        return button == null ? null : new Button(button);
    }
}
