package com.example.mymod.action;

/** The kinds of player action that a held lock allows or blocks. */
public enum ActionType {
    MOVE,
    ATTACK,
    USE_ITEM,
    INTERACT
}
