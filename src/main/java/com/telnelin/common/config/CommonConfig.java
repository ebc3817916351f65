package com.telnelin.common.config;

import com.telnelin.common.CommonModule;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/** 公共模块装配入口 */
@Configuration
@ComponentScan(basePackageClasses = CommonModule.class)
public class CommonConfig {}
