#!/usr/bin/env python3
"""Writes <out>/values/public.xml that pins every resource the res folders define to the id the
first commit's R.java gives it, so that aapt's resource table matches the R.java the app is
compiled with.  Usage: public_xml.py R.java OUT_DIR RES_DIR [RES_DIR ...]"""
import os, re, sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "attr": "attr", "drawable": "drawable", "plurals": "plurals"}


def read_r(path):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def defined(res_dirs):
    found, new_ids = set(), set()
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            kind, folder = sub.split("-")[0], os.path.join(res, sub)
            for name in sorted(os.listdir(folder)):
                path = os.path.join(folder, name)
                if kind == "values":
                    for el in ET.parse(path).getroot():
                        tag, rname = el.tag, el.get("name", "")
                        if tag == "item" and el.get("type"):
                            found.add((el.get("type"), rname))
                        elif tag == "declare-styleable":
                            found.update(("attr", a.get("name")) for a in el.iter("attr") if ":" not in a.get("name"))
                        elif tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[tag], rname))
                else:
                    found.add((kind, name.split(".")[0]))
                    if name.endswith(".xml"):
                        new_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
    return found, new_ids


def main():
    r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    ids = read_r(r_java)
    found, new_ids = defined(res_dirs)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for name in sorted(new_ids):
        lines.append('    <item type="id" name="%s"/>' % name)
        found.add(("id", name))
    for kind, name in sorted(found):
        rid = ids.get((kind, name.replace(".", "_")))
        if rid is not None:
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
    lines.append("</resources>")
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
