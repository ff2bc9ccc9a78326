package com.bravotec.yygamesdk.util;

import b.c.a.v;
import b.c.a.w;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson type adapter factory that makes String fields read and write as "" instead of JSON null.
 */
public class NullToEmptyStringAdapterFactory<T> implements w{
    @Override
    public <T> v<T> a(b.c.a.f_2 gson, b.c.a.z.a_2<T> type) {
        // Only handles String; returning null lets the other adapters deal with every other type.
        if (type.a() != String.class) {
            return null;
        }
        return (v<T>) new StringTypeAdapter();
    }
    class StringTypeAdapter extends v<String> {

        @Override
        public String a(JsonReader reader) throws IOException {
            // A JSON null has to be consumed with nextNull, or the reader stays stuck on that
            // token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void a(JsonWriter writer, String value) throws IOException {
            // Null strings are written as "" so the output never holds JSON null for a String.
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }

    }
}
