/*
 * Joins the messages from a JSON array of field/message error objects into one string. Each
 * message is followed by a newline. Blank input, or any failure while parsing or walking the
 * result, yields an empty string.
 */
package com.cybenia.bakkon.base.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestErrorModel {
    public String field = "";
    public String message = "";

    public RequestErrorModel() {}

    public static String getStringFromJson(String json) {
        String result;
        // json must be non-null, because trim is called before the try block.
        if (json.trim().isEmpty()) {
            result = "";
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<RequestErrorModel>>() {}.getType();
                // A literal null reply parses to a null list; the size call then throws, and the
                // catch turns that into "".
                ArrayList<RequestErrorModel> errors = gson.fromJson(json, type);
                StringBuilder sb = new StringBuilder();
                // For example, [{"message":"a"},{"message":"b"}] produces "a\nb\n". The field
                // value is ignored.
                for (int i = 0; i < errors.size(); i++) {
                    RequestErrorModel m = errors.get(i);
                    sb.append(m.message);
                    sb.append("\n");
                }
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }



}
