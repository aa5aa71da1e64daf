package com.pridarel.api;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's base activity over the engine's Cocos2dxActivity.
 */
public class GameBaseActivity extends Cocos2dxActivity {
}
