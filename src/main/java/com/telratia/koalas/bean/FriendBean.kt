/*
 * Pairs an optional UserFriendVo with a flag marking a new user.
 */
package com.telratia.koalas.bean

import com.telratia.koalas.bean.user.UserFriendVo

class FriendBean(val friend: UserFriendVo?, val isNewUser: Boolean)
