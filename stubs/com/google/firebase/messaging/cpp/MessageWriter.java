// Stand-in for Firebase Unity's MessageWriter, which hands messages on to the game.
package com.google.firebase.messaging.cpp;

public class MessageWriter {
}
