package com.dralavia.wordadventure.moregames;

import com.badlogic.gdx.ScreenAdapter;

public class MoreGamesScreen extends ScreenAdapter {
}
