/*
 * Mutable plain class with a nullable userId and friendId; equality is by reference.
 */
package com.telratia.koalas.api.user.param

class CFriendParam(
    var userId: Long?, var friendId: Long?
)
