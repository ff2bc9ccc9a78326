/*
 * A Gson adapter factory that keeps String values from ever being null: a JSON null reads as ""
 * and a null String writes as "". create returns null for every other type, so Gson uses its other
 * adapters for those.
 */
package com.bravotec.yygamesdk.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapterFactory implements TypeAdapterFactory{
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Compares the raw type by identity, so only String itself is handled.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringTypeAdapter();
    }
    class StringTypeAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // nextString also accepts JSON numbers and returns their text.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                // Writes "" instead of JSON null, so the difference between null and empty is lost
                // both when reading and when writing.
                writer.value("");
                return;
            }
            writer.value(value);
        }

    }
}
