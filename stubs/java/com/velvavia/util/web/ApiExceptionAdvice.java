// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.web;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.util.StrUtil;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/** 统一异常处理：一律 HTTP 200，答复 ApiResp 错误 */
@RestControllerAdvice
public class ApiExceptionAdvice {

    private static final Logger log = LoggerFactory.getLogger(ApiExceptionAdvice.class);

    @ExceptionHandler(ApiException.class)
    public ApiResp<Object> apiException(ApiException e) {
        return e.getApiResp();
    }

    @ExceptionHandler(ValidateException.class)
    public ApiResp<Object> validateException(ValidateException e) {
        return ApiResp.respError(e.getMessage());
    }

    /** 覆盖 MethodArgumentNotValidException（其子类） */
    @ExceptionHandler(BindException.class)
    public ApiResp<Object> bindException(BindException e) {
        FieldError fieldError = e.getBindingResult().getFieldError();
        if (fieldError != null) {
            return ApiResp.respError(StrUtil.blankToDefault(fieldError.getDefaultMessage(), fieldError.getField() + "格式不正确"));
        }
        ObjectError error = e.getBindingResult().getGlobalError();
        return ApiResp.respError(error == null ? "参数不正确" : error.getDefaultMessage());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public ApiResp<Object> constraintViolation(ConstraintViolationException e) {
        String message = e.getConstraintViolations().stream()
                .map(ConstraintViolation::getMessage).findFirst().orElse("参数不正确");
        return ApiResp.respError(message);
    }

    @ExceptionHandler(Exception.class)
    public ApiResp<Object> exception(Exception e) {
        // 包在其他异常里的业务异常（如 EasyExcel 读取监听器中抛出）
        Throwable api = ExceptionUtil.getCausedBy(e, ApiException.class);
        if (api != null) {
            return ((ApiException) api).getApiResp();
        }
        Throwable validate = ExceptionUtil.getCausedBy(e, ValidateException.class);
        if (validate != null) {
            return ApiResp.respError(validate.getMessage());
        }
        log.error("请求处理异常", e);
        return ApiResp.respError(StrUtil.blankToDefault(e.getMessage(), "系统异常"));
    }
}
