/*
 * Stand-in: a small working replacement for the service class loader that the plugin registry
 * uses. It reads META-INF/services/<type> and yields the listed classes without creating them.
 */
package com.google.auto.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceClassLoader<S> {
    private final Class<S> service;
    private final ClassLoader loader;
    private Iterator<String> names;

    public ServiceClassLoader(Class<S> service, ClassLoader loader) {
        this.service = service;
        this.loader = loader;
    }

    public boolean hasNext() {
        return names().hasNext();
    }

    public Class<? extends S> next() {
        String name = names().next();
        try {
            return Class.forName(name, false, loader).asSubclass(service);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(service.getName() + ": " + name + " not found", e);
        }
    }

    private Iterator<String> names() {
        if (names == null) {
            Set<String> found = new LinkedHashSet<>();
            try {
                Enumeration<URL> files = loader.getResources("META-INF/services/" + service.getName());
                while (files.hasMoreElements()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            int comment = line.indexOf('#');
                            String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                            if (!name.isEmpty()) {
                                found.add(name);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("reading services of " + service.getName(), e);
            }
            names = new ArrayList<>(found).iterator();
        }
        return names;
    }
}
