/*
 * Checks form fields typed into the SDK's account, email and payment screens and shows one short
 * Toast naming the first problem found. Each public check chains per-field calls to the private
 * check with &&, so evaluation stops at the first failing field and the user sees at most one
 * message per call. Messages are passed as resource key names to ResUtil.stringValue, not as
 * display text. Rules that compare two fields, such as password confirmation, run only after every
 * single-field check has passed.
 */
package com.brivatra.activity.validator;

import android.content.Context;
import android.widget.Toast;

import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

public class Validator {
	private static void toast(Context context, String msg) {
		Toast.makeText(context, ResUtil.stringValue(context, msg),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检测账号与密码(是否为空) isEmail是不是邮箱 （业务逻辑）
	 */
	private static boolean check(Context context, String content,
			String nullWarn, String lengthWarn, boolean isEmail) {
		// flag starts true and at most one branch below clears it, so a call shows at most one
		// toast.
		boolean flag = true;
		// Empty content reports nullWarn and skips the format checks entirely.
		if (StringUtil.isEmpty(content)) {
			toast(context, nullWarn);
			flag = false;
		} else {
			// For emails only the email rule applies and lengthWarn is never read, which is why
			// every email caller passes an empty string for it.
			if (isEmail == true) {
				if (!StringUtil.email(content)) {
					toast(context, "sea_game_hint_empty_email_rule");
					flag = false;
				}
			} else {
				// Non-email values must pass StringUtil's minimum check with 6 and its maximum
				// check with 20; failing either one shows the same lengthWarn.
				if (!StringUtil.checkMinLenght(content, 6)
						|| !StringUtil.checkMaxLenght(content, 20)) {
					toast(context, lengthWarn);
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * 检测账号与密码(是否为空，长度规则) （业务逻辑）
	 */
	private static boolean check(Context context, String content,
			String nullWarn, String lengthWarn) {
		// Defaults isEmail to false, so account, password and card fields all get the 6 and 20
		// length rule.
		return check(context, content, nullWarn, lengthWarn, false);
	}

	/**
	 * 检查下登录的用户密码，是否合乎规则 （业务逻辑）
	 */
	public static boolean checkLogin(Context context, String userName,
			String password) {
		boolean result = true;
		// result starts true, so the outcome is just the chain: an invalid user name shows its
		// toast and the password is never checked.
		result = result
				&& check(context, userName, "sea_game_hint_empty_account",
						"sea_game_hint_empty_min_account")
				&& check(context, password, "sea_game_hint_empty_password",
						"sea_game_hint_empty_min_password");
		return result;
	}

	/**
	 * 检查注册，登录注册界面的的CheckBox，用户名，密码，确认密码，邮箱 合不合乎规则 （业务逻辑）
	 */
	public static boolean checkRegister(Context context, String userName,
			String password, String confirmPassword, String email,
			boolean isCheck) {
		// result stays false when the terms box is unchecked; only the clause toast shows and no
		// field is checked.
		boolean result = false;
		if (!isCheck) {
			toast(context, "sea_game_hint_empty_checkbox_clause");
		} else {
			result = check(context, userName, "sea_game_hint_empty_account",
					"sea_game_hint_empty_min_account")
					&& check(context, password,
							"sea_game_hint_empty_password",
							"sea_game_hint_empty_min_password")
					&& check(context, confirmPassword,
							"sea_game_hint_empty_confirm_password",
							"sea_game_hint_empty_min_password");
			// The equality test runs only after all three fields passed their own checks, so a bad
			// confirmation reports its own message first; if "abcdef1" and "abcdef2" both pass,
			// the different-password toast follows.
			if (result) {
				if (!password.equals(confirmPassword)) {
					toast(context, "sea_game_hint_empty_different_password");
					result = false;
				} else {
					// The email is checked last, so an email problem is reported only when
					// everything else is fine.
					result = check(context, email,
							"sea_game_hint_empty_email", "", true);
				}
			}
		}
		return result;
	}

	/**
	 * 找回密码，账号，邮箱是否合乎规则 （业务逻辑）
	 */
	public static boolean checkReceivePassword(Context context, String userName,
			String email, String newPassword) {
		boolean result = false;
		// Checks run in the order user name, email, new password, and there is no confirmation
		// field to compare.
		result = check(context, userName, "sea_game_hint_empty_account",
				"sea_game_hint_empty_min_account")
				&& check(context, email, "sea_game_hint_empty_email",
						"", true)
				&& check(context, newPassword,
						"sea_game_hint_empty_new_password",
						"sea_game_hint_empty_min_password");
		return result;
	}

	/**
	 * 绑定邮箱，密码，邮箱是否合乎规则 （业务逻辑）
	 */
	public static boolean checkBindEmail(Context context, String password,
			String email) {
		// The password is checked before the email.
		return check(context, password,
				"sea_game_hint_empty_password",
				"sea_game_hint_empty_min_password")
				&& check(context, email, "sea_game_hint_empty_email",
						"", true);
	}

	/**
	 * 重置邮箱，邮箱，密码是否合乎规则 （业务逻辑）
	 */
	public static boolean checkResetEmail(Context context, String email,
			String password) {
		boolean result;
		// Here the email is checked before the password, the reverse of checkBindEmail, so with
		// both fields empty the email message is the one shown.
		result = check(context, email, "sea_game_hint_empty_email",
				"", true)
				&& check(context, password, "sea_game_hint_empty_password",
						"sea_game_hint_empty_min_password");
		return result;
	}

	/**
	 * 第三方充值卡充值，卡号，密码是否合乎规则 （业务逻辑）
	 */
	public static boolean check3rdPayCard(Context context, String account,
			String password) {
		boolean result;
		// The card number uses the same length rule as accounts with card-specific messages, and
		// the card password reuses the general password length message.
		result = check(context, account, "sea_game_hint_empty_card_account",
				"sea_game_hint_empty_min_card_account")
				&& check(context, password, "sea_game_hint_empty_card_password",
						"sea_game_hint_empty_min_password");
		return result;
	}

	/**
	 * 第三方充值卡充值，充值的数量是否小于等于0 （业务逻辑）
	 */
	public static boolean check3rdPayPoint(Context context, float count) {
		boolean result = true;
		// Zero and negative amounts are both rejected.
		if (count <= 0) {
			toast(context, "sea_game_hint_empty_number");
			result = false;
		}
		return result;
	}

	/**
	 * 查看SEAGA充值的个数是否为空 （业务逻辑）
	 */
	public static boolean checkSeagaPay(Context context, String SeagaCount) {
		boolean result = true;
		// Only emptiness is checked; the text is not parsed as a number.
		if (StringUtil.isEmpty(SeagaCount)) {
			toast(context, "sea_game_hint_empty_seaga_count");
			result = false;
		}
		return result;
	}

	/**
	 * 查看升级的信息是否合乎规则 （业务逻辑）
	 */
	public static boolean checkAccountUpdate(Context context, String userName,
			String password, String confirmPassword, String email) {
		boolean result = false;
		result = check(context, userName, "sea_game_hint_empty_account",
				"sea_game_hint_empty_min_account")
				&& check(context, password, "sea_game_hint_empty_password",
						"sea_game_hint_empty_min_password")
				&& check(context, confirmPassword,
						"sea_game_hint_empty_confirm_password",
						"sea_game_hint_empty_min_password");
		// Same confirmation-then-email order as checkRegister, but with no terms box to check.
		if (result) {
			if (!password.equals(confirmPassword)) {
				toast(context, "sea_game_hint_empty_different_password");
				result = false;
			} else {
				result = check(context, email, "sea_game_hint_empty_email",
						"", true);
			}
		}
		return result;
	}

	/**
	 * 查看修改密码请求的参数是否合乎规则 （业务逻辑）
	 */
	public static boolean checkResetPassword(Context context,
			String oldPassword, String newPassword, String confirmPassword) {
		boolean result = false;
		result = check(context, oldPassword, "sea_game_hint_empty_old_password",
				"sea_game_hint_empty_min_password")
				&& check(context, newPassword,
						"sea_game_hint_empty_new_password",
						"sea_game_hint_empty_min_password")
				&& check(context, confirmPassword,
						"sea_game_hint_empty_confirm_new_password",
						"sea_game_hint_empty_min_password");
		// Only the new password is compared with its confirmation, so a new password equal to the
		// old one still passes.
		if (result) {
			if (!newPassword.equals(confirmPassword)) {
				toast(context, "sea_game_hint_empty_different_password");
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
}
