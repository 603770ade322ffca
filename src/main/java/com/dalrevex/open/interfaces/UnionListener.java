/*
 * Set through Api.setUnionListener; the user events carry the affected UnionUser, while exitGame
 * and logout carry nothing.
 */
package com.dalrevex.open.interfaces;

import com.dalrevex.bean.UnionUser;

/**
 * Events the channel SDK sends to the game on its own initiative.
 */
public interface UnionListener {

    void updateUserInfo(UnionUser unionUser);

    void exitGame();

    void logout();

    void changeAccountEvent(UnionUser unionUser);

    void loginEvent(UnionUser unionUser);
}
