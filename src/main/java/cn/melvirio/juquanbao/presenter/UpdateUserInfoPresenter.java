/*
 * Sends the user's profile edits to the server, one request per field, and reports the result to
 * an attached UpdateUserInfoView. Each update method takes the same path: it returns silently
 * unless a view is attached, shows a loading message, and builds the form from API.getTokenMap
 * with the current user id. It then adds "userid" and one field, and queues a ZmStringRequest
 * under the view's request tag. Success calls the matching view method, and failure goes to a
 * VolleyErrorListener with a fixed error message. onAttach must run before any update, and after
 * onDetach no update sends anything.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.UpdateUserInfoView;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 修改用户资料
 */
public class UpdateUserInfoPresenter extends UserInfoPresenter {
	
	/**
	 * Set only when the attached view is an UpdateUserInfoView; it is null before attach and after
	 * detach, and then every update method does nothing.
	 */
	private UpdateUserInfoView mUpdateUserInfoView;
	
	@Override
	public void onAttach(IBaseView view) {
		// Calling the parent first lets it keep its own view reference, so the inherited profile
		// loaders can still run on this presenter.
		super.onAttach(view);
		if (view instanceof UpdateUserInfoView) {
			mUpdateUserInfoView = (UpdateUserInfoView) view;
		}
	}
	
	@Override
	public void onDetach() {
		// The parent clears its own reference as well, so after detach neither the inherited
		// loaders nor the update methods send requests.
		super.onDetach();
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView = null;
		}
	}
	
	/**
	 * 修改用户头像
	 * 
	 * @param base64Avatar
	 * 
	 */
	public void updateUserAvatar(String base64Avatar) {
		// With no attached view, nothing is shown or sent and the call is dropped without notice.
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改头像...");
			// The token map is the base of the form, and the user id and the edited field are
			// added to it before the request is built.
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("poststr", base64Avatar);
			ZmStringRequest request = new ZmStringRequest(API.user_updateavatar, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改头像", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					// Only here is the result taken from the server: the "data" field of the JSON
					// response is passed on, while the other success callbacks echo the value that
					// was sent.
					mUpdateUserInfoView.updateUserAvatarSuccess(JSON.parseObject(response).getString("data"));
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改头像", "修改头像失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改昵称
	 * 
	 * @param NickName
	 * 
	 */
	public void updateUserNick(final String NickName) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改昵称...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("nickname", NickName);
			ZmStringRequest request = new ZmStringRequest(API.user_updatenickname, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改昵称", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					// Reports the nickname that was submitted, not a value read from the response.
					mUpdateUserInfoView.updateUserNickSuccess(NickName);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改昵称", "修改昵称失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改用户名
	 * 
	 * @param UserName
	 * 
	 */
	public void updateUserName(final String UserName) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改用户名...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			// The form key is "username"; apart from this key, the endpoint and the messages, the
			// method matches the nickname update.
			map.put("username", UserName);
			ZmStringRequest request = new ZmStringRequest(API.user_updateusername, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改用户名", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserNameSuccess(UserName);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改用户名", "修改用户名失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改生日
	 * 
	 * @param Birthday
	 * 
	 */
	public void updateUserBirthday(final String Birthday) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改生日...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			// The birthday string is sent exactly as given; no format is checked or changed here.
			map.put("birthday", Birthday);
			ZmStringRequest request = new ZmStringRequest(API.user_updatebirthday, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改生日", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserBirthdaySuccess(Birthday);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改生日", "修改生日失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改星座
	 * 
	 * @param Constellation
	 * 
	 */
	public void updateUserConstellation(final String Constellation) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改星座...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("constellation", Constellation);
			ZmStringRequest request = new ZmStringRequest(API.user_updateconstellation, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改星座", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserConstellationSuccess(Constellation);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改星座", "修改星座失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改性别
	 * 
	 * @param Sex
	 * 
	 */
	public void updateUserSex(final int Sex) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改性别...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			// The int is sent as its decimal string, so 1 becomes "1", while the success callback
			// receives the original int.
			map.put("sex", Sex + "");
			ZmStringRequest request = new ZmStringRequest(API.user_updatesex, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改性别", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserSexSuccess(Sex);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改性别", "修改性别失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改属性
	 * 
	 * @param PropertyDesc
	 * 
	 */
	public void updateUserPropertyDesc(final String PropertyDesc) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改属性...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("propertydesc", PropertyDesc);
			ZmStringRequest request = new ZmStringRequest(API.user_updatepropertydesc, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改属性", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					// Like most updates, success hands back the submitted description rather than
					// anything parsed from the response.
					mUpdateUserInfoView.updateUserPropertyDescSuccess(PropertyDesc);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改属性", "修改属性失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改地区
	 * 
	 * @param RegionDesc
	 * 
	 */
	public void updateUserRegionDesc(final String RegionDesc) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改地区...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("regiondesc", RegionDesc);
			ZmStringRequest request = new ZmStringRequest(API.user_updateregiondesc, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改地区", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserRegionDescSuccess(RegionDesc);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改地区", "修改地区失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 修改个性签名
	 * 
	 * @param SignDesc
	 * 
	 */
	public void updateUserSignDesc(final String SignDesc) {
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView.showLoading("正在修改个性签名...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			// Same request shape as the other updates, with only the key "signdesc" and the
			// endpoint user_updatesigndesc changing.
			map.put("signdesc", SignDesc);
			ZmStringRequest request = new ZmStringRequest(API.user_updatesigndesc, map, new VolleySuccessListener(mUpdateUserInfoView,
					"修改个性签名", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					mUpdateUserInfoView.updateUserSignDescSuccess(SignDesc);
				}
			}, new VolleyErrorListener(mUpdateUserInfoView, "修改个性签名", "修改个性签名失败，请稍后再试！"));
			ZmVolley.request(request, mUpdateUserInfoView.getRequestTag());
		}
	}
	
}
