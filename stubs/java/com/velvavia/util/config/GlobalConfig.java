// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.config;

import cn.hutool.core.util.StrUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** 全局设置：对外地址（yxr.base-url）与上传目录（yxr.upload-path） */
@Component
public class GlobalConfig {

    private static String baseUrl = "http://localhost:8080";

    private static String uploadPath = "upload";

    @Value("${yxr.base-url:http://localhost:8080}")
    public void setBaseUrl(String value) {
        baseUrl = StrUtil.removeSuffix(StrUtil.trim(value), "/");
    }

    @Value("${yxr.upload-path:upload}")
    public void setUploadPath(String value) {
        uploadPath = StrUtil.blankToDefault(StrUtil.trim(value), "upload");
    }

    /** 对外地址 + path */
    public static String buildPath(String path) {
        return baseUrl + StrUtil.addPrefixIfNot(StrUtil.nullToEmpty(path), "/");
    }

    /** 上传目录的绝对路径 */
    public static Path uploadRoot() {
        return Paths.get(uploadPath).toAbsolutePath().normalize();
    }
}
