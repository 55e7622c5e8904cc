/*
 * Stands in for the native library (ifjsl60) of the forms servlets' RunformProcess:
 * nGetExecutableName answers the runtime stand-in's command (stubs/runtime, the path is given by
 * the build as RUNTIME_EXECUTABLE), nGetEnvironment the process environment, nGetPID the process id.
 */
#include <jni.h>
#include <unistd.h>

extern char **environ;

JNIEXPORT jstring JNICALL
Java_oracle_forms_servlet_RunformProcess_nGetExecutableName(JNIEnv *env, jclass cls)
{
  return (*env)->NewStringUTF(env, RUNTIME_EXECUTABLE);
}

JNIEXPORT jobjectArray JNICALL
Java_oracle_forms_servlet_RunformProcess_nGetEnvironment(JNIEnv *env, jclass cls)
{
  int n = 0;
  while (environ[n] != NULL)
    n++;
  jobjectArray result = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < n; i++)
  {
    jstring entry = (*env)->NewStringUTF(env, environ[i]);
    (*env)->SetObjectArrayElement(env, result, i, entry);
    (*env)->DeleteLocalRef(env, entry);
  }
  return result;
}

JNIEXPORT jint JNICALL
Java_oracle_forms_servlet_RunformProcess_nGetPID(JNIEnv *env, jclass cls)
{
  return (jint) getpid();
}
