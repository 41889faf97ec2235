package com.lanmelor;

/** Posted on the event bus when a game event reaches the host. */
public class GameEvent {
}
