/*
 * The user side of a channel SDK, as SDKManager calls it; AliGameUser is the UC channel's.
 */
package com.bribenex.sdk;

public interface IUser {
	void login();

	void login(int gameScreen);

	void userCenter();

	void logout();

	void exit();

	void doSdkAntiAddictionQuery();

	void show();

	void hide();

	void upgrade(PlayerParams data);

	void createPlayer(PlayerParams data);

	void upLoadRoleInfo(PlayerParams data);
}
