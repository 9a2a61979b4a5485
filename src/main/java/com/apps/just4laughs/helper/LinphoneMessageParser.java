/*
 * Parses a JSON text message into the Message held by this parser, copying userAction and
 * userMessage when they are present. The same Message object is updated and returned on every
 * call, so values from an earlier parse remain unless they are overwritten.
 */
package com.apps.just4laughs.helper;

import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.Packs;

import org.json.JSONException;
import org.json.JSONObject;

public class LinphoneMessageParser {
    Message messageData = new Message();

    public Message parseMessage(String message) {
        try {
            JSONObject data = new JSONObject(message);
            if (data.has("userAction")) {
                messageData.setUserAction(data.getString("userAction"));
            }
            if (data.has("pack")) {
                new Packs();
                JSONObject objPack = data.getJSONObject("pack");
                // getString throws JSONException when a pack key is missing; this reaches the
                // catch and sets the error text.
                objPack.getString("i_pack_id");
                objPack.getString("v_validity_days");
                objPack.getString("free_mins");
                objPack.getString("packType");
            }
            if (data.has("userMessage")) {
                String userMessage = data.getString("userMessage");
                messageData.setUserMessage(userMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            messageData.setError("Error");
        }
        return messageData;
    }

}
