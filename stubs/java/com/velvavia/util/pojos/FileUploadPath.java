// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;

import java.nio.file.Path;

/**
 * 上传目录（yxr.upload-path）下的文件或目录，对外地址为 {yxr.base-url}/upload/{name}。
 * file(name) 接受上传接口答复的 name，也接受 getHttpPath() 的地址或 /upload/... 路径。
 */
public class FileUploadPath {

    private static final String HTTP_PREFIX = "/upload/";

    /** 相对上传目录的名称，用 / 分隔 */
    private final String name;

    private FileUploadPath(String name) {
        this.name = name;
    }

    public static FileUploadPath file(String name) {
        FileUploadPath path = new FileUploadPath(normalize(name));
        FileUtil.mkParentDirs(path.resolve().toFile());
        return path;
    }

    public static FileUploadPath folder(String name) {
        return new FileUploadPath(normalize(name));
    }

    /** 随机文件名，ext 为扩展名（不带点） */
    public static FileUploadPath random(String ext) {
        String fileName = IdUtil.fastSimpleUUID();
        if (StrUtil.isNotBlank(ext)) {
            fileName += "." + StrUtil.removePrefix(ext.trim(), ".");
        }
        return file(fileName);
    }

    public String getName() {
        return name;
    }

    public String getAbsolutePath() {
        return resolve().toString();
    }

    public String getHttpPath() {
        return GlobalConfig.buildPath(HTTP_PREFIX + name);
    }

    private Path resolve() {
        Path root = GlobalConfig.uploadRoot();
        Path path = root.resolve(name).normalize();
        if (!path.startsWith(root)) {
            throw new ApiException("文件路径不正确");
        }
        return path;
    }

    private static String normalize(String name) {
        if (StrUtil.isBlank(name)) {
            throw new ApiException("文件不能为空");
        }
        String n = StrUtil.trim(name).replace('\\', '/');
        int i = n.lastIndexOf(HTTP_PREFIX);
        if (i >= 0) {
            n = n.substring(i + HTTP_PREFIX.length());
        }
        n = StrUtil.removePrefix(n, "/");
        n = StrUtil.removePrefix(n, "upload/");
        n = StrUtil.subBefore(n, "?", false);
        if (StrUtil.isBlank(n)) {
            throw new ApiException("文件不能为空");
        }
        return n;
    }
}
