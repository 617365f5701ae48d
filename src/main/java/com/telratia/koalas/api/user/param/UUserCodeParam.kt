/*
 * Holds a nullable user id and code, both mutable after construction.
 */
package com.telratia.koalas.api.user.param

class UUserCodeParam (var userId : Long?, var code : String?)
