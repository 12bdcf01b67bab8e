package com.quaviro.utils.exception;

// An error whose message can be shown to the user
public class PromptException extends Exception {
    public PromptException(String message) {
        super(message);
    }
}
