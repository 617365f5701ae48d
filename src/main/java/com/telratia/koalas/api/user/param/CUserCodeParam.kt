/*
 * Mutable plain class pairing a nullable userId with a nullable code; equality is by reference.
 */
package com.telratia.koalas.api.user.param

class CUserCodeParam(
    var userId: Long?, var code: String?
)
