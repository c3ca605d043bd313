/*
 * Stand-in for libScanner, the JNI binding of the line-scan camera and its IO card, devices that
 * these machines lack. The acquisition loop computes each pixel from its line, column and gain
 * instead of reading the camera, and treats the start signal as the camera's trigger.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>

/* lines handed to dataRead at once */
#define BLOCK_LINES 100
/* pause between two polls of the scanner's signals */
#define POLL_MICROSECONDS 5000

/* acquisition loops that are running */
static int running = 0;

/* monotonic time in milliseconds */
static long now_ms(void)
{
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return now.tv_sec * 1000L + now.tv_nsec / 1000000L;
}

/* writes one PGM image a camera, named scan name + camera number + ".pgm" */
static void write_images(JNIEnv *env, jobject scanner, jmethodID name_id, const unsigned char *image,
		int width, int lines, int depth, int cameras)
{
	jstring name = (jstring) (*env)->CallObjectMethod(env, scanner, name_id);
	const char *base = (*env)->GetStringUTFChars(env, name, NULL);
	size_t line_bytes = (size_t) cameras * width * depth;
	for (int camera = 0; camera < cameras; camera++) {
		char file[4096];
		snprintf(file, sizeof(file), "%s%d.pgm", base, camera);
		FILE *out = fopen(file, "wb");
		if (out == NULL) {
			perror(file);
			continue;
		}
		fprintf(out, "P5\n%d %d\n%d\n", width, lines, depth > 1 ? 65535 : 255);
		for (int line = 0; line < lines; line++) {
			fwrite(image + line * line_bytes + (size_t) camera * width * depth, 1, (size_t) width * depth, out);
		}
		fclose(out);
	}
	(*env)->ReleaseStringUTFChars(env, name, base);
	(*env)->DeleteLocalRef(env, name);
}

/* acquisition loop on the calling thread until the scanner's exit signal */
static void scan(JNIEnv *env, jobject scanner, int width, int maxlines, int depth, int cameras, int gain)
{
	jclass type = (*env)->GetObjectClass(env, scanner);
	jmethodID exit_id = (*env)->GetMethodID(env, type, "getScanningExit", "()I");
	jmethodID start_id = (*env)->GetMethodID(env, type, "getScanningStart", "()I");
	jmethodID stop_id = (*env)->GetMethodID(env, type, "getScanningStop", "()I");
	jmethodID name_id = (*env)->GetMethodID(env, type, "getScanningName", "()Ljava/lang/String;");
	jmethodID data_id = (*env)->GetMethodID(env, type, "dataRead", "([BII)V");
	jmethodID scanning_id = (*env)->GetMethodID(env, type, "setScanning", "(I)V");
	jmethodID finish_id = (*env)->GetMethodID(env, type, "setFinish", "(III)V");
	size_t line_bytes = (size_t) cameras * width * depth;
	unsigned char *image = malloc(line_bytes * (maxlines > 0 ? maxlines : 1));

	__sync_fetch_and_add(&running, 1);
	while ((*env)->CallIntMethod(env, scanner, exit_id) == 0) {
		if ((*env)->CallIntMethod(env, scanner, start_id) == 0) {
			usleep(POLL_MICROSECONDS);
			continue;
		}
		long begin = now_ms();
		int lines = 0;
		while (lines < maxlines && (*env)->CallIntMethod(env, scanner, stop_id) == 0) {
			int count = maxlines - lines < BLOCK_LINES ? maxlines - lines : BLOCK_LINES;
			unsigned char *block = image + lines * line_bytes;
			for (size_t i = 0; i < count * line_bytes; i++) {
				int line = lines + (int) (i / line_bytes);
				int column = (int) (i % line_bytes) / depth;
				int value = (line + column) % 256 + gain;
				block[i] = (unsigned char) (value > 255 ? 255 : value);
			}
			jbyteArray buffer = (*env)->NewByteArray(env, (jsize) (count * line_bytes));
			(*env)->SetByteArrayRegion(env, buffer, 0, (jsize) (count * line_bytes), (const jbyte *) block);
			(*env)->CallVoidMethod(env, scanner, data_id, buffer, lines, count);
			(*env)->DeleteLocalRef(env, buffer);
			lines += count;
		}
		write_images(env, scanner, name_id, image, width, lines, depth, cameras);
		(*env)->CallVoidMethod(env, scanner, scanning_id, 0);
		(*env)->CallVoidMethod(env, scanner, finish_id, (jint) begin, (jint) (now_ms() - begin), lines);
		/* the next scan starts only after the start signal has gone back */
		while ((*env)->CallIntMethod(env, scanner, start_id) == 1
				&& (*env)->CallIntMethod(env, scanner, exit_id) == 0) {
			usleep(POLL_MICROSECONDS);
		}
	}
	__sync_fetch_and_sub(&running, 1);
	free(image);
}

JNIEXPORT jint JNICALL Java_com_peldedor_framework_scanner_LineScanner_isReady(JNIEnv *env, jobject scanner)
{
	return running > 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_peldedor_framework_scanner_LineScanner_scannerScanContinious(JNIEnv *env,
		jobject scanner, jint width, jint maxlines, jint depth, jint cameras, jint gain, jint simulation,
		jint divider, jdouble scale, jdouble speed_max)
{
	scan(env, scanner, width, maxlines, depth, cameras, gain);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_peldedor_framework_scanner_LineScanner_scannerScanByIO(JNIEnv *env,
		jobject scanner, jint width, jint maxlines, jint depth, jint cameras, jint gain, jint simulation,
		jint divider, jint port_in, jint maxwait_time)
{
	scan(env, scanner, width, maxlines, depth, cameras, gain);
	return 0;
}
