/*
 * Extends the user-info callbacks with one success callback per editable profile field, each
 * receiving the new value, so a screen can refresh just that field.
 */
package cn.melvirio.juquanbao.view;

public interface UpdateUserInfoView extends UserInfoView {

	void updateUserAvatarSuccess(String url);

	void updateUserNameSuccess(String name);
	
	void updateUserSignDescSuccess(String signDesc);
	
	void updateUserRegionDescSuccess(String regionDesc);
	
	void updateUserPropertyDescSuccess(String propertyDesc);

	void updateUserSexSuccess(int sex);

	void updateUserBirthdaySuccess(String birthday);
	
	void updateUserNickSuccess(String nick);

	void updateUserConstellationSuccess(String constellation);

}
