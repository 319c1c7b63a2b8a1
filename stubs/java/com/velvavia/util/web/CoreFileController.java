// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.web;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/file")
public class CoreFileController {

    /**
     * 上传文件：data.name 为保存的文件名（导入接口的 file 参数取此值），data.url 为对外地址
     */
    @PostMapping("/upload")
    public ApiResp<Map<String, String>> upload(@RequestParam("file") MultipartFile file) {
        if (file == null || file.isEmpty()) {
            throw new ApiException("请选择上传文件");
        }
        String ext = StrUtil.nullToEmpty(FileUtil.extName(file.getOriginalFilename())).toLowerCase();
        if (!ReUtil.isMatch("[a-z0-9]{1,10}", ext)) {
            ext = "";
        }
        FileUploadPath path = FileUploadPath.random(ext);
        try {
            file.transferTo(new File(path.getAbsolutePath()));
        } catch (IOException e) {
            throw new ApiException("文件保存失败：" + e.getMessage());
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("name", path.getName());
        data.put("url", path.getHttpPath());
        return ApiResp.respOK(data);
    }
}
