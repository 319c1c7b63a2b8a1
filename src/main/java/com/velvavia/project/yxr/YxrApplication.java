package com.velvavia.project.yxr;

import cn.hutool.extra.spring.SpringUtil;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.velvavia")
@MapperScan("com.velvavia.**.mapper")
@EnableScheduling
@Import(SpringUtil.class)
public class YxrApplication {

    public static void main(String[] args) {
        SpringApplication.run(YxrApplication.class, args);
    }

}
