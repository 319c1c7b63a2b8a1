// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.controller;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/log")
public class CoreLogController {

    @Resource
    private CoreLogService coreLogService;

    /** 导入处理记录 */
    @GetMapping("/process")
    public ApiResp<CoreLogProcess> process(@Valid IdDTO dto) {
        CoreLogProcess process = coreLogService.getById(dto.getId());
        if (process == null) {
            throw new ApiException("记录不存在");
        }
        return ApiResp.respOK(process);
    }
}
