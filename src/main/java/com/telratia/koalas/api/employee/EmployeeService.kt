/*
 * Declares one suspending Retrofit GET that returns a Long id wrapped in ResultVo; build the
 * client with the companion's createService.
 */
package com.telratia.koalas.api.employee

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import retrofit2.http.GET

interface EmployeeService : BaseService {

    @GET("/api/staff/employee/looker_id")
    suspend fun lookerId(): ResultVo<Long>

    companion object {
        fun createService(): EmployeeService =  BaseService.create(EmployeeService::class.java)
    }
}
