package com.obvofen.stek.model;

/**
 * The logged-in user, as kept by SharedPrefManager.
 */
public class User {
    private int id;
    private String name;

    public User(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
