/*
 * Plain stand-in for an entry of the device's app index (see FirebaseAppIndex).
 */
package com.google.firebase.appindexing;

/**
 * In the library, Indexable is an interface with no readable fields. This stub is a class that
 * keeps the name and URL from the builder in public fields, so tests can read them.
 */
public class Indexable {
    public final String name;
    public final String url;

    Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private String url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            return new Indexable(name, url);
        }
    }
}
